/*
 * Parcelable base for the model classes; it writes nothing to a Parcel and reports no special
 * contents.
 */
package com.branenia.youqu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础Model类（可序列化）
 *
 */
public class BaseModel implements Parcelable{

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
	}

}
