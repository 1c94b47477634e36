package com.nortatec.fprice.fragment;

import android.content.Intent;
import android.view.View;

import com.nortatec.fprice.activity.FpriceGoodsSpecsActivity;
import com.nortatec.fprice.model.FpriceGoodsSpecsModel;
import com.nortatec.fprice.viewmodel.FPriceReleaseViewModel;
import com.nortatec.lib.network.interfaces.ResponseListener;
import com.nortatec.lib.basekit.ToastUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 选择商品规格
 */
public class FPriceReleaseGoodsFragment$1 implements ResponseListener<List<FpriceGoodsSpecsModel>> {
  /**
   * Keeps strong references to the fragment and the view until the response arrives.
   */
  public final FPriceReleaseGoodsFragment fragment;
  public final View view;
  public final int categoryId;
  public final FPriceReleaseViewModel viewModel;

  public FPriceReleaseGoodsFragment$1(final FPriceReleaseGoodsFragment fragment, final View view,
      final int goodsCateChildId, final FPriceReleaseViewModel viewModel) {
    this.fragment = fragment;
    this.view = view;
    this.categoryId = goodsCateChildId;
    this.viewModel = viewModel;
  }

  @Override
  public void onError(int code, String message) {
    FPriceReleaseGoodsFragment.dismissLoadingOnError(fragment);
    // For code 2006 the message goes into the specs label instead of a toast. A null message
    // leaves the label as it was.
    if (code == 2006) {
      if (message != null) {
        FPriceReleaseGoodsFragment.getTextSelectGoodsSpecifications(fragment).setText(message);
      }
    } else {
      ToastUtils.shortToast(message);
    }
  }

  @Override
  public void onFailure(String message) {
    FPriceReleaseGoodsFragment.dismissLoadingOnFailure(fragment);
    ToastUtils.shortToast(message);
  }

  @Override
  public void onSuccess(String message, List<FpriceGoodsSpecsModel> data) {
    FPriceReleaseGoodsFragment.dismissLoadingOnSuccess(fragment);
    // Opens the spec editor with the fetched types and the current specs; its result comes back to
    // the specs branch. The cast needs the list to be Serializable.
    Intent intent = new Intent(view.getContext(), FpriceGoodsSpecsActivity.class);
    intent.putExtra("goods_cate_child_id", categoryId);
    intent.putExtra("goods_specs_types", (Serializable) data);
    intent.putExtra("goods_specs", viewModel.getGoodsSpecifications());
    fragment.startActivityForResult(intent, FPriceReleaseGoodsFragment.REQUEST_CODE_GOODS_SPECIFICATIONS);
  }
}
