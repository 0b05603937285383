/*
 * Shows an information page of two collapsible sections, each a header card above a text card
 * inside one LinearLayout. Clicking a header shows or hides its text card. Focusing a header
 * paints it green with white text, and every other card in the layout is repainted translucent
 * with black text.
 */
package software.dorvevia.sunnahstreamtv.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import software.dorvevia.sunnahstreamtv.R;

public class InfoActivity extends Activity implements View.OnFocusChangeListener{

    /**
     * Tag value that marks a child card as a header; onFocusChange reads it to tell headers from
     * text cards.
     */
    public static final String IS_HEADER_TAG = "1";
    public static final String SELECTED_COLOR = "#008231";
    /**
     * ARGB white with alpha 0x66, about 40% opaque.
     */
    public static final String UNSELECTED_COLOR = "#66ffffff";

    LinearLayout linearLayout;
    CardView header1;
    CardView text1;
    CardView header2;
    CardView text2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);


        linearLayout = (LinearLayout) findViewById(R.id.infoActivity_linearlayout);
        header1 = (CardView) findViewById(R.id.header1);
        text1 = (CardView) findViewById(R.id.text1);
        header2 = (CardView) findViewById(R.id.header2);
        text2 = (CardView) findViewById(R.id.text2);

        // Only the headers get the focus listener; the text cards are repainted by it but never
        // trigger it.
        header1.setOnFocusChangeListener(this);
        header2.setOnFocusChangeListener(this);

        // Initial focus on the first header brings the listener into play, so the page starts with
        // that header highlighted.
        header1.requestFocus();

        header1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibility(text1);
            }
        });
        header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibility(text2);
            }
        });

    }

    /**
     * GONE takes the card out of the layout, so the sections below move up. Any state other than
     * VISIBLE, including INVISIBLE, makes the card visible.
     */
    public void toggleVisibility(View view){
        if(view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // change color of focused CardView
        ((CardView) view).setCardBackgroundColor(Color.parseColor(SELECTED_COLOR));
        ((TextView) ((CardView) view).getChildAt(0)).setTextColor(Color.WHITE);

        // change color of the other cardViews, so that a header added later is handled too
        for(int i=0; i< linearLayout.getChildCount(); i++){
            View childAt = linearLayout.getChildAt(i);
            // A child whose tag is null is treated as a text card.
            if(childAt.getTag()!=null && childAt.getTag().toString().equals(IS_HEADER_TAG) && childAt != view){
                ((CardView) childAt).setCardBackgroundColor(Color.parseColor(UNSELECTED_COLOR));
                ((TextView) ((CardView) childAt).getChildAt(0)).setTextColor(Color.BLACK);

            }else if(childAt != view){
                ((CardView) childAt).setCardBackgroundColor(Color.parseColor(UNSELECTED_COLOR));

                ((TextView) ((CardView) childAt).getChildAt(1)).setTextColor(Color.BLACK);

            }



        }
    }
}
