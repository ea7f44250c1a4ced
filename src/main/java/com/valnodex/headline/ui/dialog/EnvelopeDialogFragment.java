/*
 * A deprecated fragment whose close and fetch views both route to one onClick that branches on the
 * view id. Fetch shows a short toast, and close removes this fragment through its fragment
 * manager. newInstance attaches an empty arguments bundle.
 */
package com.valnodex.headline.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.valnodex.headline.R;
import com.valnodex.headline.ui.base.BaseFragment;

@Deprecated
public class EnvelopeDialogFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_envelope_dialog;
    }

    @OnClick({R.id.close, R.id.fetch})
    public void onClick(View view) {
        // Ids other than close and fetch fall through the switch with no effect, and only those
        // two views are bound.
        switch (view.getId()) {
            case R.id.fetch:
                Toast.makeText(getContext(), "BBB", Toast.LENGTH_SHORT).show();
                break;
            case R.id.close:
                // commit schedules the removal rather than running it at once.
                getFragmentManager().beginTransaction().remove(this).commit();
                break;
        }
    }

    public static EnvelopeDialogFragment newInstance() {
        Bundle args = new Bundle();
        EnvelopeDialogFragment fragment = new EnvelopeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
