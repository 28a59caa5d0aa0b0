/* Stand-in for the scheduling library's action (obfuscated rxm.schedule g): a priority, the consumer it runs for, and a(context, listener), its work. */
package com.taobao.rxm.schedule;

import hema.location.ImageContext;
import hema.location.ResultConsumer;

public abstract class g {

    private final int priority;
    private final ResultConsumer<?, ?> consumer;
    private final f listener;

    public g(int priority, ResultConsumer<?, ?> consumer, f listener) {
        this.priority = priority;
        this.consumer = consumer;
        this.listener = listener != null ? listener : new f();
    }

    public abstract void a(ImageContext context, f producerListener);

    /** Runs the action for its consumer's request. */
    public void b() {
        a(new ImageContext(consumer != null ? consumer.getRequest() : null), listener);
        listener.a();
    }
}
