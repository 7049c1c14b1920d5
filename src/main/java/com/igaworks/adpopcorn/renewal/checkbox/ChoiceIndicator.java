/*
 * Selection marker drawn as a rounded image view that shows nothing until selected; setSelected
 * shows the on checkbox drawable multiplied by the offerwall color, and isSelected reports a
 * private flag.
 */
package com.igaworks.adpopcorn.renewal.checkbox;

import android.content.Context;
import android.graphics.PorterDuff;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.activity.view.RoundImageView;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.renewal.ApRewardStyle;

public class ChoiceIndicator extends RoundImageView {
    private boolean selected;

    public ChoiceIndicator(Context context) {
        super(context, DisplayUtils.dpToPx(context, 2));
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setImageResource(R.drawable.ap_reward_ic_checkbox_on);
            setColorFilter(ApRewardStyle.mainOfferwallColor, PorterDuff.Mode.MULTIPLY);
        } else {
            // Resource id 0 clears the drawable, so an unselected indicator draws no image.
            setImageResource(0);
        }
        this.selected = selected;
    }

}
