/*
 * Shows one image passed in through the arguments and sets the activity title to match it.
 * newInstance stores the drawable id under "img"; onViewCreated reads it back, displays it, and
 * picks the title by comparing it with four question drawables, falling back to the app name. When
 * the argument is missing, the fragment pops the back stack instead.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;

public class QADetailFragment extends BaseFragment {

  private Unbinder unbinder;
  @BindView(R.id.iv_container) ImageView ivContainer;

  /**
   * No presenter backs this screen.
   */
  @Override Listener getPresenter() {
    return null;
  }

  public static QADetailFragment newInstance(int imgRes) {
    Bundle args = new Bundle();
    args.putInt("img",imgRes);
    QADetailFragment fragment = new QADetailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_qa_detail, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view,savedInstanceState);

    // -1 marks an absent "img" key.
    int img = getArguments().getInt("img", -1);

    // Returns before setImageResource, so nothing is shown while the back stack pop is carried
    // out.
    if (img == -1) {
      getFragmentManager().popBackStack();
      return;
    }

    ivContainer.setImageResource(img);

    // For example, newInstance(R.drawable.ic_question_2) gives the question_2 title, and any other
    // drawable id gets app_name.
    switch (img){
      case R.drawable.ic_question_0:
        getActivity().setTitle(R.string.question_0);
        break;
      case R.drawable.ic_question_1:
        getActivity().setTitle(R.string.question_1);
        break;
      case R.drawable.ic_question_2:
        getActivity().setTitle(R.string.question_2);
        break;
      case R.drawable.ic_question_3:
        getActivity().setTitle(R.string.question_3);
        break;
      default:
        getActivity().setTitle(R.string.app_name);
        break;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clears ivContainer after super; a second unbind on the same binder throws.
    unbinder.unbind();
  }
}
