/*
 * Shows radio buttons that open trade screens. Six of them start MachineRentTradeActivity with a
 * status extra from 0 to 5, and the appraise button starts AppraiseActivity with no extras.
 * onCreateView only inflates the layout, and onActivityCreated then finds each button and attaches
 * its click listener.
 */
package com.melsalix.bo.trade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.dorridex.machine.R;

import com.melsalix.bo.trade.activitys.AppraiseActivity;
import com.melsalix.bo.trade.activitys.MachineRentTradeActivity;

public class TestFragment extends Fragment {
    private RadioButton allow;
    private RadioButton wait;
    private RadioButton done;
    private RadioButton ing;
    private RadioButton cancel;
    private RadioButton judge;
    private RadioButton appraise;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here; the buttons are looked up later, in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_test, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        allow = (RadioButton) getView().findViewById(R.id.allow);
        wait = (RadioButton) getView().findViewById(R.id.wait);
        done = (RadioButton) getView().findViewById(R.id.done);
        ing = (RadioButton) getView().findViewById(R.id.ing);
        cancel = (RadioButton) getView().findViewById(R.id.cancel);
        judge = (RadioButton) getView().findViewById(R.id.judge);
        appraise = (RadioButton) getView().findViewById(R.id.appraise);


        // One Intent is shared by the six status buttons. Each click overwrites the single status
        // extra before launching, so a launch carries only the pressed button's value.
        final Intent intent = new Intent(mContext, MachineRentTradeActivity.class);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: pressing wait after allow replaces 0 with 1, so
                // MachineRentTradeActivity receives status 1.
                intent.putExtra("status", 0);
                startActivity(intent);
            }
        });
        wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("status", 1);
                startActivity(intent);
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("status", 2);
                startActivity(intent);
            }
        });
        ing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("status", 3);
                startActivity(intent);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("status", 4);
                startActivity(intent);
            }
        });
        judge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("status", 5);
                startActivity(intent);
            }
        });
        appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A separate intent is built so that no status extra from the shared one is
                // carried to this screen.
                Intent appraiseIntent = new Intent(mContext, AppraiseActivity.class);
                startActivity(appraiseIntent);
            }
        });

    }

}
