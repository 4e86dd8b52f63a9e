/*
 * Builder that WorkerExecutor uses to make a new WorkerProgressDisplayDialog on each execute call.
 * Each display it builds shares this builder's MetaHostComponent but keeps its own dialog tag.
 */
package jp.co.quaderia.lib.worker;

import jp.co.quaderia.core.HostComponent;
import jp.co.quaderia.core.MetaHostComponent;

public class WorkerProgressDisplayDialogBuilder extends WorkerProgressDisplayBuilder {

    protected MetaHostComponent metaHostComponent;

    public WorkerProgressDisplayDialogBuilder(HostComponent hostComponent) {
        this(new MetaHostComponent(hostComponent));
    }

    public WorkerProgressDisplayDialogBuilder(final MetaHostComponent metaHostComponent) {
        this.metaHostComponent = metaHostComponent;
    }

    @Override
    public WorkerProgressDisplay build() {
        return new WorkerProgressDisplayDialog(metaHostComponent);
    }
}
