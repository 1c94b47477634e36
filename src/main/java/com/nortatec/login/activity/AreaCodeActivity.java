package com.nortatec.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.base.base.BaseActivity;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseObserver;
import com.nortatec.login.R;
import com.nortatec.login.http.LoginServices;
import com.nortatec.login.http.model.AreaCodeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家和地区区号
 * <p>
 * Input: the displayed code as a String extra {@link #EXTRA_DATA_AREA_CODE} (e.g. "+86"), marked
 * in the list. Result: RESULT_OK with the picked code as an int extra under the same key.
 */
public class AreaCodeActivity extends BaseActivity {

    public static final String EXTRA_DATA_AREA_CODE = "EXTRA_DATA_AREA_CODE";

    public final List<AreaCodeModel> mData = new ArrayList<>();

    /** 当前区号，如 "+86" */
    public String mCurrentCode = "";

    public AreaCodeAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code);
        setTitle("选择国家和地区");

        String current = getIntent().getStringExtra(EXTRA_DATA_AREA_CODE);
        mCurrentCode = current == null ? "" : current;

        RecyclerView recyclerView = findViewById(R.id.rv_area_code);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AreaCodeAdapter();
        recyclerView.setAdapter(mAdapter);

        getAreaCode();
    }

    /**
     * 获取区号列表
     */
    private void getAreaCode() {
        showLoadingDialog();
        HttpManager.getInstance().build()
                .create(LoginServices.class)
                .getAreaCode()
                .observe(this, new ResponseObserver<List<AreaCodeModel>>() {
                    @Override
                    public void onSuccess(String msg, List<AreaCodeModel> data) {
                        dismissLoadingDialog();
                        mData.clear();
                        if (data != null) {
                            mData.addAll(data);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dismissLoadingDialog();
                        ToastUtils.toastCenter(msg, 2000);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dismissLoadingDialog();
                        ToastUtils.toastCenter(errorMsg, 2000);
                    }
                });
    }

    /**
     * 选中区号，返回给登录页
     */
    public void onAreaCodeSelected(AreaCodeModel model) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DATA_AREA_CODE, model.getCode());
        setResult(RESULT_OK, data);
        finish();
    }

    public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeViewHolder> {

        @NonNull
        @Override
        public AreaCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_code, parent, false);
            return new AreaCodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AreaCodeViewHolder holder, int position) {
            AreaCodeModel model = mData.get(position);
            String code = "+" + model.getCode();
            holder.nameTv.setText(model.getName());
            holder.codeTv.setText(code);
            // The code the login page shows now is drawn in the accent colour.
            holder.codeTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    code.equals(mCurrentCode) ? R.color.primary : R.color.text_color9));
            holder.itemView.setOnClickListener(v -> onAreaCodeSelected(model));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public static class AreaCodeViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameTv;
        public final TextView codeTv;

        public AreaCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_area_name);
            codeTv = itemView.findViewById(R.id.tv_area_code);
        }
    }
}
