/*
 * Gives each activity a number from a process-wide counter, carries that number across recreation
 * through the saved-state bundle, and keeps the activity registered under it in ActivityOrganizer
 * from onCreate until onDestroy.
 */
package jp.co.quaderia.core;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.quaderia.lib.resumevalue.ResumeValue;
import jp.co.quaderia.lib.resumevalue.ResumeValueFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base Activity: gives itself a stack id that survives recreation and registers itself under it
 * with {@link ActivityOrganizer}, so that workers and dialogs reach the live instance.
 */
public abstract class AbstractActivity extends Activity implements HostComponent {

    /** スタック対象Activityの通番の発番元 */
    static final AtomicInteger stackActivityIdSeq = new AtomicInteger(0);

    /** ロガー */
    public final Logger logger = LoggerFactory.getLogger(getClass());

    /** スタック対象Activityの通番 */
    @ResumeValue
    int stackActivityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 再生成時は保存した通番を引き継ぐ。フラグメントのonAttachより前に決めておく。
        stackActivityId = stackActivityIdSeq.incrementAndGet();
        // On recreation this replaces the number just drawn with the saved one, which the
        // recreation test checks; the drawn number then simply goes unused.
        ResumeValueFunction.restore(this, savedInstanceState);
        // Must come after the restore, so the organizer files the activity under its final number,
        // and before super.onCreate, where restored fragments attach.
        ActivityOrganizer.getInstance().load(this, false);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the @ResumeValue fields, stackActivityId among them, into the bundle that
        // onCreate later restores from.
        ResumeValueFunction.save(this, outState);
    }

    @Override
    protected void onDestroy() {
        // 再生成中はエントリを残し、待機中のワーカーが新しいインスタンスを受け取れるようにする
        ActivityOrganizer.getInstance().unload(this, isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // 上位遷移ボタンは戻るボタンと同じ動作
            onBackPressed();
            // Consumes the event so the superclass does not handle it as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int getStackActivityId() {
        return stackActivityId;
    }

    @Override
    public FragmentManager getFragmentMngr() {
        return getFragmentManager();
    }

    /**
     * Activityには子フラグメントマネージャが無いのでnull。
     */
    @Override
    public FragmentManager getChildFragmentMngr() {
        return null;
    }
}
