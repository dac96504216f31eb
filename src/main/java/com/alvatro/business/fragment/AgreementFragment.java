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
     * Returns the asset's text with every line prefixed by a newline, e.g. lines "a" and "b" give
     * "\na\nb". Any failure to open or read gives "".
     */
    public String readAssetText(String s) {
        String st = "";
        try (InputStreamReader inputstreamreader = new InputStreamReader(getResources().getAssets().open(s));
             BufferedReader bufferedreader = new BufferedReader(inputstreamreader)) {
            String s1;
            String s2;
            for(s2 = ""; (s1 = bufferedreader.readLine()) != null; s2 = (new StringBuilder()).append(s2).append("\n").append(s1).toString());
            st = s2;
        }
        catch(Exception e) {
            e.printStackTrace();
            st = "";
        }
        return st;
    }

    @Override
    protected void inflateContent(LayoutInflater layoutinflater) {
        contentView = layoutinflater.inflate(R.layout.fragment_registration_agreement_layout, null);
        setShowHead(true);
        setCanLoadMore(false);
        super.inflateContent(layoutinflater);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The title, the back action (finish) and the agreement text are set after the base setup.
        super.onActivityCreated(bundle);
        ((HeadView)headView).setTitle(getString(R.string.registration_agreement));
        ((HeadView)headView).setLeftImage(R.drawable.button_back_bg);
        ((HeadView)headView).setOnClickListener(new AgreementBackListener(this));
        ((TextView)contentView.findViewById(R.id.tvAgreement)).setText(readAssetText("agreement.txt"));
    }
}
