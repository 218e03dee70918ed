/*
 * Shows the user's service apps as a vertical list. The views are looked up in initViews, and
 * onViewCreated then sets the title, the RecyclerView and the back button. The adapter starts with
 * an empty list. Each onStart forces loader 0 to run an AppListLoader, and onLoadFinished passes
 * the result to the adapter. Back from either the title button or the system back key finishes the
 * screen.
 */
package com.selnotro.atwork.modules.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.app.loader.AppListLoader;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.modules.app.adapter.AppRecyclerAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<App>> {

    private static final String TAG = AppListFragment.class.getSimpleName();

    private AppRecyclerAdapter adapter;
    /**
     * The adapter is given this list in initRecyclerView, so the screen shows no rows until the
     * loader's first result replaces it through setApps.
     */
    private List<App> appList = new ArrayList<>();

    private RecyclerView recyclerView;
    private ImageView backButton;
    private View titleBarLayout;
    private TextView titleText;
    private View fakeStatusBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses the loader with id 0 if one already exists. forceLoad then starts a
        // fresh load on every onStart, so returning to the screen reloads the apps even when a
        // cached result exists.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // titleText has no value until initViews has looked it up, so this line needs the view
        // lookups to have run before onViewCreated.
        titleText.setText(R.string.my_service_app);
        initRecyclerView();
        registerListener();
    }

    private void initRecyclerView(){
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is created here, before any load result arrives. onLoadFinished calls
        // setApps on it, so this must run before that callback.
        adapter = new AppRecyclerAdapter(getActivity(), appList);
        recyclerView.setAdapter(adapter);
    }

    private void registerListener() {
        backButton.setOnClickListener(v -> finish());
    }

    /**
     * Back press finishes the screen, the same as the title bar back button.
     */
    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public Loader<List<App>> onCreateLoader(int id, Bundle args) {
        return new AppListLoader(getActivity());
    }

    /**
     * The loaded list is handed to the existing adapter as it comes from the loader; nothing is
     * sorted or filtered here.
     */
    @Override
    public void onLoadFinished(Loader<List<App>> loader, List<App> data) {
        adapter.setApps(data);
    }

    /**
     * 子类重写，初始化布局内的元素
     *
     * @param view
     */
    @Override
    protected void initViews(View view) {
        fakeStatusBar = view.findViewById(R.id.v_fake_statusbar);
        recyclerView = view.findViewById(R.id.rw_app);
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleBarLayout = view.findViewById(R.id.layout_app_title);
        // The title text is looked up inside the title bar layout, not the whole fragment view.
        titleText = (TextView) titleBarLayout.findViewById(R.id.title_bar_common_title);
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    /**
     * Empty on purpose in effect: the adapter keeps the last list it was given when the loader is
     * reset.
     */
    @Override
    public void onLoaderReset(Loader<List<App>> loader) {

    }
}
