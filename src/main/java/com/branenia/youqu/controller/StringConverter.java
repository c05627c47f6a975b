/*
 * Retrofit converter that hands each response body to callers as one decoded string, whatever type
 * the endpoint asked for.
 */
package com.branenia.youqu.controller;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Returns the response body as a plain UTF-8 string; a failed read is a ConversionException.
 */
public class StringConverter implements Converter {

	@Override
	public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
		
		// readBody never uses type, so the value returned is a String whatever type was requested.
		return readBody(body, type);
	}

	@Override
	public TypedOutput toBody(final Object object) {
		return null;
	}

	public String readBody(final TypedInput body, final Type type) throws ConversionException {
		final StringBuffer sb=new StringBuffer();
		try {
			// The bytes are always decoded as UTF-8; the response's own charset is not consulted.
			final Reader reader = new InputStreamReader(body.in(), "UTF-8");
			final char[] buffer = new char[1024];
			int readCount;
			// Reads up to 1024 chars at a time until read returns -1 at end of stream, so an empty
			// body yields "" rather than null.
			while ((readCount = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, readCount);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			throw new ConversionException(e);
		}


		return sb.toString();
	}

}
