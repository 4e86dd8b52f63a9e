/*
 * Applies the same tracing and state conventions to PreferenceFragment-based settings screens.
 * Overridden callbacks log when dispTraceLog is true and then call PreferenceFragment. onAttach
 * copies the stack id from the hosting AbstractActivity. @ResumeValue fields are saved into
 * outState after the superclass and restored in onCreate before it. Helpers cover toasts, the
 * fragment managers and a tag lookup on any Activity.
 */
package jp.co.quaderia.core;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import jp.co.quaderia.lib.resumevalue.ResumeValue;
import jp.co.quaderia.lib.resumevalue.ResumeValueFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PreferenceFragment, PreferenceActivity系で設定画面を作る場合の、
 * 規約を実装している。
 * 
 */
public class AbstractPreferenceFragment extends PreferenceFragment implements IFragment {

    /** この変数を有効にすると、ライフサイクルメソッドの呼ばれ方が分かる。 */
    public boolean dispTraceLog = false;

    /** ロガー */
    public final Logger logger = LoggerFactory.getLogger(getClass());

    /** スタック対象Activityの通番。初期値は0 */
    @ResumeValue
    int stackActivityId;

    /**
     * トレースログを出力する。
     * 
     * @param msg
     * 		表示メッセージ
     */
    protected void traceLog(String msg) {
        // Returns before touching the logger when tracing is off; callers have already
        // concatenated their message by then.
        if (dispTraceLog == false) {
            return;
        }
        logger.error("■■■ " + msg);
    }

    /**
     * トレースログを出力する。({@link #onActivityResult})
     * 
     * @param requestCode
     * 		処理要求コード
     * @param resultCode
     * 		処理結果コード
     * @param data
     * 		インテント
     */
    protected void traceLogForOnActivityResult(int requestCode, int resultCode, Intent data) {
        // For requestCode 3, resultCode -1 and no Intent the line ends intentData = 無; Intent
        // contents are never logged.
        String msg = "onActivityResult()"
        			+ "  requestCode = " + requestCode
        			+ ", resultCode = " + resultCode
        			+ " intentData = " + ((data != null) ? "有" : "無") ;
        traceLog(msg);
    }

    /**
     * トレースログを出力する。({@link #onOptionsItemSelected})
     * 
     * @param item
     * 		選択されたMenuItem
     */
    protected void traceLogForOnOptionsItemSelected(MenuItem item) {
        // A null item throws here even with tracing off, because getItemId() is evaluated before
        // traceLog is reached.
        String msg = "onOptionsItemSelected()"
        			+ "  menuItemId = " + item.getItemId();
        traceLog(msg);
    }

    /**
     * トレースログを出力する。({@link #onCreateView})
     * 
     * @param inflater
     * 		インフレータ
     * @param container
     * 		コンテナ
     * @param savedInstanceState
     * 		保存状態
     */
    protected void traceLogForOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String msg = "onCreateView()"
        			+ "  savedInstanceState = " + ((savedInstanceState != null) ? ("有：hash=" + savedInstanceState.hashCode()) : "無");
        traceLog(msg);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an AbstractActivity, or the cast below throws ClassCastException. This
        // runs before onCreate, so the later restore follows this assignment.
        traceLog("onAttach()  activity = " + activity.getClass().getSimpleName());

        // スタック対象AcitityからstackActivityIdを取得する
        stackActivityId = ((AbstractActivity)activity).getStackActivityId();

        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restore happens ahead of super.onCreate, so a subclass that loads its preferences after
        // calling super.onCreate already has its @ResumeValue fields back.
        traceLog("onCreate()  savedInstanceState = " + ((savedInstanceState != null) ? ("有：hash=" + savedInstanceState.hashCode()) : "無"));

        // 保持する@ResumeValueの復元。
        ResumeValueFunction.restore(this, savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        traceLogForOnCreateView(inflater, container, savedInstanceState);
        // PreferenceFragment inflates its own preference list layout in this call; the view is
        // returned unchanged.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        traceLog("onCreateAnimator()  transit = " + transit + ", enter = " + enter + ", nextAnim = " + nextAnim);
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        traceLog("onViewCreated()  savedInstanceState = " + ((savedInstanceState != null) ? ("有：hash=" + savedInstanceState.hashCode()) : "無"));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        traceLog("onActivityCreated()  savedInstanceState = " + ((savedInstanceState != null) ? ("有：hash=" + savedInstanceState.hashCode()) : "無"));
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        traceLog("onStart()");
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        traceLogForOnActivityResult(requestCode, resultCode, data);
        // PreferenceFragment passes activity results on to its preference manager, so this super
        // call must stay.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        traceLog("onResume()");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        traceLog("onSaveInstanceState()  outState.hash = " + outState.hashCode());
        // Order matters: the superclass saves first, then the @ResumeValue fields are appended,
        // and onCreate reads them back.
        super.onSaveInstanceState(outState);

        // 保持する@ResumeValueの保存。
        ResumeValueFunction.save(this, outState);
    }

    @Override
    public void onPause() {
        traceLog("onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        traceLog("onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        traceLog("onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        traceLog("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        traceLog("onDetach()");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        traceLog("onHiddenChanged()");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        traceLog("onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        traceLogForOnOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * アプリケーションコンテキストを取得する。
     * アプリケーションコンテキストはアプリケーション内で常に存在するので{@link #getActivity()}でMemoryLeakが発生しても、利用可。
     * 
     * @return
     * 		アプリケーションコンテキスト
     */
    @Override
    public Context getApplicationContext() {
        return DefaultApplication.getApplication().getApplicationContext();
    }

    /**
     * 画面にToastメッセージを表示する。
     * 
     * @param resId
     * 		リソースID
     */
    public void showToastLong(int resId) {
        // getString and getActivity() both need an attached fragment, so these toast helpers fail
        // once the fragment is detached.
        showToastLong(getString(resId));
    }

    /**
     * 画面にToastメッセージを表示する。
     * 
     * @param msg
     * 		メッセージ
     */
    public void showToastLong(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 画面にToastメッセージを表示する。
     * 
     * @param resId
     * 		リソースID
     */
    public void showToastShort(int resId) {
        showToastShort(getString(resId));
    }

    /**
     * 画面にToastメッセージを表示する。
     * 
     * @param msg
     * 		メッセージ
     */
    public void showToastShort(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * フラグメントマネージャを取得する。
     * 
     * @return フラグメントマネージャ
     */
    @Override
    public FragmentManager getFragmentMngr() {
        return getFragmentManager();
    }

    /**
     * 子フラグメントマネージャを取得する。
     * 
     * @return 子フラグメントマネージャ
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public FragmentManager getChildFragmentMngr() {
        // Null below API 17, so callers on older devices get no child manager.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getChildFragmentManager() : null);
    }

    /**
     * スタック対象Activityの通番を取得する。
     * Field定義に@ResumeValueを付けると、再開可能な情報になるので、
     * スタック対象Activityのチェクで誤動作を回避できる。
     * 
     * @return スタック対象Activityの通番
     */
    @Override
    public int getStackActivityId() {
        // 0 until onAttach runs.
        return stackActivityId;
    }

    /**
     * フラグメントマネージャーからtagに対応するFragmentを取得する。
     * 
     * @param <T> 対象のFragment
     * @param activity 対象のActivity
     * @param tag      tag識別子
     * @return
     *      Fragment
     *
     */
    public static <T extends Fragment> T getFragment(Activity activity, String tag) {
        // Searches only the activity's top-level manager. An unknown tag returns null, and an
        // unsuitable T fails only where the caller stores the result.
        @SuppressWarnings("unchecked")
        T fragment = (T)activity.getFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

}
