/*
 * Abstract base for IUiListener implementations that keeps the constructor's Context in mContext
 * and leaves every callback to subclasses.
 */
package com.galviria.lanmao;

import android.content.Context;

import com.tencent.tauth.IUiListener;

public abstract class BaseUIListener implements IUiListener {
	protected Context mContext;

	public BaseUIListener(Context context) {
		mContext = context;
	}
}
