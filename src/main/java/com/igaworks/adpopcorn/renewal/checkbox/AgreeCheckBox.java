/*
 * Two-state checkbox drawn as a rounded image view: it starts with the off drawable, and
 * setSelected swaps drawable and tint while isSelected reports a private flag.
 */
package com.igaworks.adpopcorn.renewal.checkbox;

import android.content.Context;
import android.graphics.PorterDuff;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;

public class AgreeCheckBox extends RoundImageView {

    private boolean selected;

    public AgreeCheckBox(Context context) {
        super(context, DisplayUtils.dpToPx(context, 2));
        setImageResource(R.drawable.ap_reward_ic_checkbox_off);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setImageResource(R.drawable.ap_reward_ic_checkbox_on);
            setColorFilter(ApRewardStyle.mainOfferwallColor, PorterDuff.Mode.XOR);
        } else {
            setImageResource(R.drawable.ap_reward_ic_checkbox_off);
            setColorFilter(null);
        }
        this.selected = selected;
    }
}
