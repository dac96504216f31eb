package com.alvatro.business.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.AccountInfoActivity;

/**
 * Sends the tapped category back to the caller; position i is used directly as the index into
 * categories.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryChooserFragment fragment;

    CategoryItemClickListener(CategoryChooserFragment categoryChooserFragment) {
        this.fragment = categoryChooserFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(this.fragment.getActivity(), AccountInfoActivity.class);
        // 把所选的商品分类传回商户信息页面
        intent.putExtra("category", this.fragment.categories.get(i));
        // -1 is the value of Activity.RESULT_OK; the result is set before finish() so the caller
        // receives it.
        this.fragment.getActivity().setResult(-1, intent);
        this.fragment.getActivity().finish();
    }
}
