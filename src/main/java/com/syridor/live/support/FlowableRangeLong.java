/*
 * Emits the longs from start up to, but not including, start + count, with backpressure.
 * subscribeActual picks a conditional subscription when the subscriber offers tryOnNext, and a
 * plain one otherwise. Both extend BaseRangeSubscription, which holds the next index, the
 * exclusive end and a cancel flag; its own AtomicLong value is the outstanding request count.
 * request starts emitting only when that count was zero, taking an uncounted fast path for
 * Long.MAX_VALUE and a counted slow path otherwise. poll, isEmpty and clear let a fused consumer
 * pull values synchronously instead.
 */
package com.syridor.live.support;

import io.reactivex.annotations.Nullable;
import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.subscriptions.BasicQueueSubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.internal.util.BackpressureHelper;
import org.reactivestreams.Subscriber;

public final class FlowableRangeLong extends ApiCall<Long> {
    // -------------------------------------------------------------------------------------------------------------------------------
    final long start;
    final long end;

    // -------------------------------------------------------------------------------------------------------------------------------
    public FlowableRangeLong(long start, long count) {
        this.start = start;
        // end is exclusive: start 5 with count 3 gives end 8 and emits 5, 6, 7; a count of 0
        // completes at once with no values.
        this.end = start + count;
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void subscribeActual(Subscriber<? super Long> s) {
        if (s instanceof ConditionalSubscriber) {
            s.onSubscribe(new RangeLongConditionalSubscription((ConditionalSubscriber<? super Long>) s, start, end));
        } else {
            s.onSubscribe(new RangeLongSubscription(s, start, end));
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    static final class RangeLongSubscription extends BaseRangeSubscription {
        private static final long serialVersionUID2 = 2587302975077663557L;

        final Subscriber<? super Long> downstream;

        RangeLongSubscription(Subscriber<? super Long> actual, long start, long end) {
            super(start, end);
            this.downstream = actual;
        }

        @Override
        void slowPath(long r) {
            // Emits until e values have gone out to meet demand r or the range ends. Example:
            // range 0..5 with request(2) emits 0 and 1. get() still reads 2, so index becomes 2
            // and addAndGet(-2) yields 0 and the loop returns. A later request(3) resumes from 2.
            long idx = index;
            final Subscriber<? super Long> a = downstream;
            final long f = end;

            long e = 0L;
            while (true) {

                while (e != r && idx != f) {
                    if (cancelled) {
                        return;
                    }

                    a.onNext(idx);

                    e++;
                    idx++;
                }

                if (idx == f) {
                    if (!cancelled) {
                        a.onComplete();
                    }
                    return;
                }

                // If more demand arrived during emission, get() exceeds e and the loop continues
                // without subtracting; the subtraction happens only once emitted and requested
                // match.
                r = get();
                if (e == r) {
                    index = idx;
                    r = addAndGet(-e);
                    if (r == 0L) {
                        return;
                    }
                    e = 0L;
                }
            }
        }

        @Override
        void fastPath() {
            // Demand is unbounded, so nothing is counted; cancellation is still checked before
            // every value.
            long idx = index;
            final Subscriber<? super Long> a = downstream;
            final long f = end;

            while (idx != f) {
                if (cancelled) {
                    return;
                }

                a.onNext(idx);

                idx++;
            }

            if (cancelled) {
                return;
            }
            a.onComplete();
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    static final class RangeLongConditionalSubscription extends BaseRangeSubscription {
        private static final long serialVersionUID3 = 2587302975077663557L;

        final ConditionalSubscriber<? super Long> downstream;

        RangeLongConditionalSubscription(ConditionalSubscriber<? super Long> actual, long start, long end) {
            super(start, end);
            this.downstream = actual;
        }

        @Override
        void slowPath(long r) {
            long idx = index;
            final ConditionalSubscriber<? super Long> a = downstream;
            final long f = end;

            long e = 0L;
            while (true) {

                while (e != r && idx != f) {
                    if (cancelled) {
                        return;
                    }

                    // A value the subscriber rejects does not use up demand, so a filtering
                    // subscriber still receives up to r accepted values.
                    if (a.tryOnNext(idx)) {
                        e++;
                    }

                    idx++;
                }

                if (idx == f) {
                    if (!cancelled) {
                        a.onComplete();
                    }
                    return;
                }

                r = get();
                if (e == r) {
                    index = idx;
                    r = addAndGet(-e);
                    if (r == 0L) {
                        return;
                    }
                    e = 0L;
                }
            }
        }

        @Override
        void fastPath() {
            long idx = index;
            final ConditionalSubscriber<? super Long> a = downstream;
            final long f = end;

            while (idx != f) {
                if (cancelled) {
                    return;
                }

                // With unbounded demand the accept or reject result makes no difference, so it is
                // ignored.
                a.tryOnNext(idx);

                idx++;
            }

            if (cancelled) {
                return;
            }
            a.onComplete();
        }
    }

    // -------------------------------------------------------------------------------------------------------------------------------
    abstract static class BaseRangeSubscription extends BasicQueueSubscription<Long> {
        private static final long serialVersionUID1 = -2252972430506210021L;

        final long end;
        /**
         * Next value to emit; advanced by the emitting loop when it parks or by poll under fusion.
         */
        long index;

        volatile boolean cancelled;

        BaseRangeSubscription(long start, long end) {
            this.index = start;
            this.end = end;
        }

        @Override
        public final void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // add returns the count before this call and caps the sum at Long.MAX_VALUE. A
                // non-zero previous count means another call is already emitting and will pick up
                // the added demand through get().
                if (BackpressureHelper.add(this, n) == 0L) {
                    if (n == Long.MAX_VALUE) {
                        fastPath();
                    } else {
                        slowPath(n);
                    }
                }
            }
        }

        abstract void slowPath(long r);

        abstract void fastPath();

        @Override
        public final void cancel() {
            // Only sets the flag; the emit loops check it before each value and before onComplete,
            // so nothing follows once they see it.
            cancelled = true;
        }

        @Nullable
        @Override
        public final Long poll() {
            // Fused consumers call this instead of receiving onNext; returning null at end signals
            // completion in synchronous fusion.
            long i = index;
            if (i == end) {
                return null;
            }
            index = i + 1;
            return i;
        }

        @Override
        public final boolean isEmpty() {
            return index == end;
        }

        @Override
        public final void clear() {
            index = end;
        }

        @Override
        public final int requestFusion(int mode) {
            // Keeps only bit 1, the SYNC mode in RxJava's QueueFuseable: SYNC or ANY (3) yields
            // SYNC, while ASYNC (2) yields NONE and falls back to request/onNext.
            return mode & 1;
        }
    }
}
