/*
 * Shows the registration agreement. The fragment inflates its layout with the base class's head
 * turned on. Once the activity exists, it sets the head title, back image and listener, and fills
 * the text view from the asset file agreement.txt.
 */
package com.alvatro.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alvatro.business.R;
import com.alvatro.business.widget.HeadView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgreementFragment extends BaseFragment {

    public AgreementFragment() {
        super();
    }

    @Override
    protected void reload() {
    }

    /**
     * Reads a whole asset into one string and puts a newline before every line, so lines "a" and
     * "b" give "\na\nb". Any read or open error gives an empty string.
     */
    public String readAssetText(String fileName) {
        String result = "";
        try (InputStreamReader streamReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader reader = new BufferedReader(streamReader)) {
            String line;
            String text;
            for(text = ""; (line = reader.readLine()) != null; text = text + "\n" + line);
            result = text;
        }
        catch(Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        // The layout is inflated with no parent, and contentView is set before the base
        // inflateContent runs.
        contentView = inflater.inflate(R.layout.fragment_registration_agreement_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HeadView)headView).setTitle(getString(R.string.registration_agreement));
        ((HeadView)headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView)headView).setOnClickListener(new AgreementBackListener(this));
        ((TextView)contentView.findViewById(R.id.tvAgreement)).setText(readAssetText("agreement.txt"));
    }
}
