/*
 * Callbacks for the two call-to-action labels, each receiving the row position and the entry id.
 */
package com.zennebex.sendit.adapter;

public interface OnItemButtonClickListner {

    public void setonitemclickSideButton(int position, String id);
    public void setonitemclickBottomButton(int position, String id);

}
