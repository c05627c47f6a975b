package com.branenia.youqu.controller;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Arrays;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Returns the response body as a plain UTF-8 string.
 */
public class StringConverter implements Converter {

	@Override
	public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
		
		return readBody(body, type);
	}

	@Override
	public TypedOutput toBody(final Object object) {
		return null;
	}

	public String readBody(final TypedInput body, final Type type) throws ConversionException {
		final StringBuffer sb=new StringBuffer();
		try {
			final InputStream is = body.in();
			final byte[] readInt = new byte[1024];
			int readCount;
			while ((readCount = is.read(readInt)) != -1) {
				sb.append(new String(Arrays.copyOfRange(readInt, 0, readCount),
						"UTF-8"));
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}


		return sb.toString();
	}

}
