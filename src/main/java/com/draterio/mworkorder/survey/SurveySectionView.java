/*
 * Vertical container that renders a SurveySection as a header line and a detail line. It inflates
 * its own child layout and hides whichever line has no text.
 */
package com.draterio.mworkorder.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterio.mworkorder.R;

public final class SurveySectionView extends LinearLayout {
    private TextView headerView;
    private TextView detailView;

    public SurveySectionView(Context context) {
        super(context);

        // set layout params
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                LayoutParams.WRAP_CONTENT);
        // Pixel margin of 10 below each section, with full width and content height.
        params.setMargins(0, 0, 0, 10);
        setLayoutParams(params);
        // The section is display only and never takes focus, so focus moves past it to the
        // questions.
        setFocusableInTouchMode(false);
        setFocusable(false);

        setOrientation(VERTICAL);
        setPadding(6, 1, 6, 1);

        // inflate our own layout into this container
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated header and detail views its children, which
        // the following lookups rely on.
        inflater.inflate(R.layout.survey_section, this, true);
        headerView = (TextView) findViewById(R.id.survey_section_header);
        detailView = (TextView) findViewById(R.id.survey_section_detail);
    }

    /**
     * Each line is shown only when its string is non-null; an empty string still shows an empty
     * line.
     */
    public final void setSection(SurveySection header) {
        if( header.header != null ) {
            headerView.setText(header.header);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        if( header.detail != null ) {
            detailView.setText(header.detail);
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }
}
