package com.alvatro.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvatro.business.activity.AccountInfoActivity;

/**
 * Sends the tapped category back to the caller; the position is used directly as the index into
 * categories.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryChooserFragment fragment;

    CategoryItemClickListener(CategoryChooserFragment categoryChooserFragment) {
        this.fragment = categoryChooserFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.fragment.getActivity(), AccountInfoActivity.class);
        // 把所选的商品分类传回商户信息页面
        intent.putExtra("category", this.fragment.categories.get(position));
        // The result is set before finish() so the caller receives it.
        this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.fragment.getActivity().finish();
    }
}
