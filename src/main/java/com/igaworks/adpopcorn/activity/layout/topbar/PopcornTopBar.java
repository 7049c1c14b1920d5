/*
 * Builds a fixed-height top bar entirely in code, with no layout XML. The constructor sizes the
 * bar from the style value TOP_BAR_HEIGHT. It then prepares three GradientDrawable backgrounds and
 * only afterwards calls buildViews, which reads those fields. buildViews stacks two rows in a
 * vertical column: a round button holding an arrow image, and a row with a weighted block of
 * image, label and texts on the left and a card with a header, two single-line TextViews and an
 * icon on the right. Sibling positions inside each RelativeLayout rely on the integer ids set on
 * the views.
 */
package com.igaworks.adpopcorn.activity.layout.topbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.style.StyleManager;

public class PopcornTopBar extends RelativeLayout {
    /**
     * Kept so that buildViews, which runs after the super call, can create every child view with
     * the same Context.
     */
    private Context context;
    /**
     * A dp value from StyleManager; it is converted once, for the bar's own height, and is not
     * used by the children.
     */
    private int barHeight;
    /**
     * Each drawable backs exactly one view in buildViews: the round arrow button, the small label
     * next to the image, and the right-hand card.
     */
    private GradientDrawable arrowBackground, labelBackground, cardBackground;

    public PopcornTopBar(Context context) {
        super(context);
        this.context = context;
        barHeight = StyleManager.getInstance().getInt("TOP_BAR_HEIGHT");

        // The bar's height is fixed by the style value, while the column inside asks for 56dp (12
        // + 32 + 12) plus 74dp, 130dp in all.
        RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, barHeight));
        container.bottomMargin = DisplayUtils.dpToPx(context, 23);
        // The params are set before the bar is attached, so a parent that adds it without explicit
        // params uses these, including the 23dp bottom margin.
        setLayoutParams(container);
        setBackgroundColor(Color.parseColor("#e6fcfcfc"));

        // Both gradient colours are the same, so the fill is flat white. The 16dp radius is half
        // of the 32dp button's side, which makes the button round.
        arrowBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
        arrowBackground.setShape(GradientDrawable.RECTANGLE);
        arrowBackground.setStroke(DisplayUtils.dpToPx(context, .5f), Color.parseColor("#24000000"));
        arrowBackground.setCornerRadius(DisplayUtils.dpToPx(context, 16f));
        arrowBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Same-colour pair again, giving a flat light fill with a thin grey border and slightly
        // rounded 3dp corners.
        labelBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#fff9f9f9"), Color.parseColor("#fff9f9f9")});
        labelBackground.setShape(GradientDrawable.RECTANGLE);
        labelBackground.setStroke(DisplayUtils.dpToPx(context, .5f), Color.parseColor("#d4d4d4"));
        labelBackground.setCornerRadius(DisplayUtils.dpToPx(context, 3f));
        labelBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Three stops run top to bottom, so the card fades from white into two near-identical
        // light greys.
        cardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.WHITE, Color.parseColor("#fff7f7f7"), Color.parseColor("#fff8f8f8")});
        cardBackground.setShape(GradientDrawable.RECTANGLE);
        // only the left-hand corners are rounded
        cardBackground.setCornerRadii(new float[]{
                DisplayUtils.dpToPx(context, 100f), DisplayUtils.dpToPx(context, 100f),
                0, 0, 0, 0,
                DisplayUtils.dpToPx(context, 100f), DisplayUtils.dpToPx(context, 100f)
        });
        cardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Must run last, since the children take the three drawables above as backgrounds and they
        // would still be null if this call came first.
        buildViews();
    }

    /**
     * Each child is configured and added to its parent, and the finished column is added to the
     * bar only at the end.
     */
    private void buildViews() {
        DialogStrings db = DialogStrings.getInstance();
        LinearLayout pc = new LinearLayout(context);
        {
            pc.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            pc.setOrientation(LinearLayout.VERTICAL);
            {
                LinearLayout pc2 = new LinearLayout(context);
                {
                    LinearLayout.LayoutParams pcP = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32));
                    pcP.topMargin = DisplayUtils.dpToPx(context, 12);
                    pcP.bottomMargin = DisplayUtils.dpToPx(context, 12);
                    pcP.leftMargin = DisplayUtils.dpToPx(context, 20);
                    pc2.setLayoutParams(pcP);
                }
                pc2.setGravity(Gravity.CENTER);
                pc2.setOrientation(LinearLayout.HORIZONTAL);
                // Ids are how the RelativeLayout rules below find siblings; this one is never
                // referenced by a rule.
                pc2.setId(0);
                pc2.setBackgroundDrawable(arrowBackground);
                pc2.setElevation(DisplayUtils.dpToPx(context, 2));
                {
                    ImageView pc3 = new ImageView(context);
                    {
                        LinearLayout.LayoutParams pcP = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 14), DisplayUtils.dpToPx(context, 12));
                        // The 14×12dp arrow is centred inside the 32×32dp round button.
                        pcP.gravity = Gravity.CENTER;
                        pc3.setImageResource(R.drawable.tpmn_arrow);
                        pc3.setLayoutParams(pcP);
                    }
                    pc2.addView(pc3);
                }
                pc.addView(pc2);
            }
            {
                LinearLayout pc2 = new LinearLayout(context);
                {
                    LinearLayout.LayoutParams pcP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 74));
                    pc2.setLayoutParams(pcP);
                }
                pc2.setOrientation(LinearLayout.HORIZONTAL);
                {
                    RelativeLayout pc3 = new RelativeLayout(context);
                    {
                        // Zero width with weight 1 gives this block whatever width the row has
                        // left after the card, which takes 199dp plus its 19dp left margin.
                        LinearLayout.LayoutParams pcP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        pcP.leftMargin = DisplayUtils.dpToPx(context, 20);
                        pcP.topMargin = DisplayUtils.dpToPx(context, 12);
                        pc3.setLayoutParams(pcP);
                    }
                    pc2.addView(pc3);
                    {
                        ImageView pc4 = new ImageView(context);
                        {
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 80), DisplayUtils.dpToPx(context, 19));
                            // The 80×19dp image sits at the top-left, and the label below is
                            // placed to its right through id 1.
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            pcP.rightMargin = DisplayUtils.dpToPx(context, 8);
                            pc4.setLayoutParams(pcP);
                            pc4.setId(1);
                            pc4.setImageResource(R.drawable.tpmn_berrypopcorn);
                            pc4.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        pc3.addView(pc4);
                        TextView pc5 = new TextView(context);
                        {
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 34), DisplayUtils.dpToPx(context, 20));
                            // getId reads the id set on the image a few lines above, so that setId
                            // has to come before this rule is built.
                            pcP.addRule(RelativeLayout.RIGHT_OF, pc4.getId());
                            pc5.setLayoutParams(pcP);
                            pc5.setGravity(Gravity.CENTER);
                            pc5.setBackgroundDrawable(labelBackground);
                            pc5.setId(2);
                            TextStyler.applyStyle(pc5, db.faqTabText, 9, Color.parseColor("#656565"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        }
                        pc3.addView(pc5);
                        TextView pc6 = new TextView(context);
                        {
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // These three views form a left-to-right chain along the block's
                            // bottom edge: text id 3, then the divider id 4 right of it, then text
                            // id 5 right of the divider.
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            pc6.setLayoutParams(pcP);
                            pc6.setId(3);
                            TextStyler.applyStyle(pc6, db.inquiryTabText, 9, Color.parseColor("#656565"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        }
                        pc3.addView(pc6);
                        TextView pc7 = new TextView(context);
                        {
                            // This TextView shows no text and serves only as a 1×12dp grey bar,
                            // spaced 4dp from the text on its left and 6dp from the text on its
                            // right.
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 1), DisplayUtils.dpToPx(context, 12));
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            pcP.addRule(RelativeLayout.RIGHT_OF, pc6.getId());
                            pcP.rightMargin = DisplayUtils.dpToPx(context, 6);
                            pcP.leftMargin = DisplayUtils.dpToPx(context, 4);
                            pc7.setLayoutParams(pcP);
                            pc7.setId(4);
                            pc7.setBackgroundColor(Color.parseColor("#656565"));
                        }
                        pc3.addView(pc7);
                        TextView pc8 = new TextView(context);
                        {
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            pcP.addRule(RelativeLayout.RIGHT_OF, pc7.getId());
                            pc8.setLayoutParams(pcP);
                            pc8.setId(5);
                            TextStyler.applyStyle(pc8, db.privacyPolicyLabel, 9, Color.parseColor("#656565"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        }
                        pc3.addView(pc8);
                    }
                    RelativeLayout pc4 = new RelativeLayout(context);
                    {
                        // The card is 199×70dp, and with its 2dp top margin it takes 72dp of the
                        // 74dp row.
                        LinearLayout.LayoutParams pcP = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 199), DisplayUtils.dpToPx(context, 70));
                        pcP.leftMargin = DisplayUtils.dpToPx(context, 19);
                        pcP.topMargin = DisplayUtils.dpToPx(context, 2);
                        pc4.setLayoutParams(pcP);
                        pc4.setBackgroundDrawable(cardBackground);
                    }
                    pc2.addView(pc4);
                    pc4.setElevation(DisplayUtils.dpToPx(context, 2));
                    {
                        TextView pc5 = new TextView(context);
                        {
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The header hugs the card's top-right corner, and its 20dp right
                            // margin matches the row below so their right edges line up.
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            pcP.topMargin = DisplayUtils.dpToPx(context, 18);
                            pcP.rightMargin = DisplayUtils.dpToPx(context, 20);
                            pcP.bottomMargin = DisplayUtils.dpToPx(context, 5);
                            pc5.setLayoutParams(pcP);
                            pc5.setGravity(Gravity.CENTER);
                            pc5.setId(6);
                            TextStyler.applyStyle(pc5, db.totalRewardLabel, 10, Color.parseColor("#5d5d5d"), null, 0, 0, TextUtils.TruncateAt.END, false);
                        }
                        pc4.addView(pc5);
                        TextView pc6 = new TextView(context);
                        {
                            // Anchored to the right edge under the header, this view starts a
                            // chain that runs leftwards.
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 18));
                            pcP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            pcP.addRule(RelativeLayout.BELOW, pc5.getId());
                            pcP.rightMargin = DisplayUtils.dpToPx(context, 20);
                            pc6.setLayoutParams(pcP);
                            pc6.setGravity(Gravity.CENTER);
                            pc6.setId(7);
                            // No text is set on this view or the next one here; both are
                            // single-line and 18dp tall.
                            pc6.setSingleLine();
                        }
                        pc4.addView(pc6);
                        TextView pc7 = new TextView(context);
                        {
                            RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 18));
                            // Placed left of id 7. Its 4dp left margin is also the gap before the
                            // icon, because RelativeLayout counts the anchor's margin when placing
                            // a view LEFT_OF it.
                            pcP.addRule(RelativeLayout.LEFT_OF, pc6.getId());
                            pcP.addRule(RelativeLayout.BELOW, pc5.getId());
                            pcP.leftMargin = DisplayUtils.dpToPx(context, 4);
                            pc7.setLayoutParams(pcP);
                            pc7.setGravity(Gravity.CENTER);
                            pc7.setId(8);
                            // Capping this text at 90dp stops a long value from pushing the icon
                            // on its left out of the 199dp card.
                            pc7.setMaxWidth(DisplayUtils.dpToPx(context, 90));
                            pc7.setSingleLine();
                        }
                        pc4.addView(pc7);
                        {
                            ImageView pc8 = new ImageView(context);
                            {
                                RelativeLayout.LayoutParams pcP = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 18));
                                // The 20×18dp icon closes the chain, left of id 8 and on the same
                                // line under the header; it has no id since nothing is anchored to
                                // it.
                                pcP.addRule(RelativeLayout.LEFT_OF, pc7.getId());
                                pcP.addRule(RelativeLayout.BELOW, pc5.getId());
                                pc8.setLayoutParams(pcP);
                                pc8.setImageResource(R.drawable.tpmn_berricon);
                                pc8.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            pc4.addView(pc8);
                        }
                    }
                }
                pc.addView(pc2);
            }
        }
        // Only this single column becomes a direct child of the bar, so the bar's RelativeLayout
        // rules play no part in positioning the contents.
        addView(pc);
    }
}
