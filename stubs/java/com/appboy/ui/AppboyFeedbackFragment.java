// Stand-in for the Appboy SDK's feedback fragment: a message field and a Send button; sending
// hands the message to the Appboy stand-in and clears the field, nothing leaves the device.
package com.appboy.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.appboy.Appboy;

public class AppboyFeedbackFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText message = new EditText(inflater.getContext());
        message.setHint("Message");
        Button send = new Button(inflater.getContext());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appboy.getInstance(v.getContext()).submitFeedback(message.getText().toString());
                message.setText(null);
            }
        });
        layout.addView(message);
        layout.addView(send);
        return layout;
    }
}
