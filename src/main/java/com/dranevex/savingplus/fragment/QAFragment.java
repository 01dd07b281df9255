/*
 * Lists four question entries and opens a detail screen for the one tapped. onCreateView inflates
 * the layout and binds the four frames. onViewCreated sets the title and gives all four frames one
 * shared listener. That listener maps the tapped frame's id to a question drawable, replaces the
 * content of fl_container with a QADetailFragment built from it, and records a click event.
 * onDestroyView releases the bindings.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;

public class QAFragment extends BaseFragment {

  private Unbinder unbinder;

  @BindView(R.id.fl_question_0) FrameLayout flQuestion0;
  @BindView(R.id.fl_question_1) FrameLayout flQuestion1;
  @BindView(R.id.fl_question_2) FrameLayout flQuestion2;
  @BindView(R.id.fl_question_3) FrameLayout flQuestion3;

  /**
   * No presenter backs this screen.
   */
  @Override Listener getPresenter() {
    return null;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_qa, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // QADetailFragment later replaces this title with one for the chosen question.
    getActivity().setTitle(R.string.QA);

    View.OnClickListener listener = new View.OnClickListener(){
      @Override public void onClick(View v) {

        // Only the four frame ids below are handled; a view with any other id does nothing. For
        // example, tapping fl_question_2 opens
        // QADetailFragment.newInstance(R.drawable.ic_question_2) and logs the third label with the
        // QA title as the page.
        switch (v.getId()) {
          case R.id.fl_question_0:
            NavigationHelper.replaceFragment(getFragmentManager(),
                QADetailFragment.newInstance(R.drawable.ic_question_0), R.id.fl_container);
            // The event is logged after the replace call; the label is a fixed string for each
            // question and the page is the QA title.
            AnalyticsUtils.trackEventWithPage(getContext(),"click","常见问题1",getString(R.string.QA));
            break;
          case R.id.fl_question_1:
            NavigationHelper.replaceFragment(getFragmentManager(),
                QADetailFragment.newInstance(R.drawable.ic_question_1), R.id.fl_container);
            AnalyticsUtils.trackEventWithPage(getContext(),"click","常见问题2",getString(R.string.QA));
            break;
          case R.id.fl_question_2:
            NavigationHelper.replaceFragment(getFragmentManager(),
                QADetailFragment.newInstance(R.drawable.ic_question_2), R.id.fl_container);
            AnalyticsUtils.trackEventWithPage(getContext(),"click","常见问题3",getString(R.string.QA));
            break;
          case R.id.fl_question_3:
            NavigationHelper.replaceFragment(getFragmentManager(),
                QADetailFragment.newInstance(R.drawable.ic_question_3), R.id.fl_container);
            AnalyticsUtils.trackEventWithPage(getContext(),"click","常见问题4",getString(R.string.QA));
            break;
        }
      }
    };

    // Listeners are attached on every onViewCreated because each inflate produces fresh frame
    // views.
    flQuestion0.setOnClickListener(listener);
    flQuestion1.setOnClickListener(listener);
    flQuestion2.setOnClickListener(listener);
    flQuestion3.setOnClickListener(listener);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
