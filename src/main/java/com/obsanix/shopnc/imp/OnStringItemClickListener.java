/*
 * Callback with one method that receives the int position of a clicked item.
 */
package com.obsanix.shopnc.imp;

public interface OnStringItemClickListener {
	public abstract void onStringItemClick(int position);
}
