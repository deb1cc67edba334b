/*
 * Bundles nine suspend lambda bodies into one class, with stateId choosing the body: collecting
 * flows, waiting on a job and then running a block, draining a channel, opening a local file for a
 * suspending copy call, answering a Capacitor plugin call, calling a three-argument block,
 * starting a channel-backed producer for a flow, and handing work to a tracker. f is the entry
 * point. It asks k for a fresh instance that carries the captured values and the caller's
 * completion, then runs m on that instance with Unit. m is a resumable state machine: label
 * records where it suspended, and any local needed after a suspension is first saved in receiver
 * or firstArg so a resume can reload it. Each body returns the suspended marker while waiting and
 * Unit when it finishes.
 */
package coroutines

import com.capacitorjs.plugins.filesystem.FilesystemPlugin
import com.getcapacitor.PluginCall

import e3.p1_2

import e8.ae
import e8.c1_2
import e8.df
import e8.we
import e8.ye
import e8.ze

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException

import mc.o0_2

import s1.k1_2
import s1.p0_2

// Several suspend lambdas share this class; stateId selects the body that runs.
class MultiStateCoroutine : vb.i_2, cc.e_2 {
    /**
     * Fixed at construction and copied unchanged by k into every new instance, so the instance
     * built by k always runs the same body as the template it was copied from.
     */
    val stateId: Int
    /**
     * Resume point inside the current body: 0 on the first run and 1 after the first suspension.
     * Only body 2 also uses 2, once its block has started. Any other value makes m throw
     * IllegalStateException.
     */
    var label: Int = 0
    /**
     * k sets this from the invocation's value for bodies 2, 4, 6, 7 and 8, while bodies 0, 1 and 5
     * keep the receiver they were built with. Several bodies overwrite it to keep a scope, channel
     * or stream across a suspension.
     */
    var receiver: Any? = null
    /**
     * Body 3 overwrites this with its channel iterator, so a resume at label 1 can continue the
     * same loop.
     */
    var firstArg: Any? = null
    val secondArg: Any?

    constructor(receiver: Any?, firstArg: Any?, secondArg: Any?, completion: tb.c_2?, stateId: Int) : super(
        2,
        completion
    ) {
        this.stateId = stateId
        this.receiver = receiver
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Used by bodies whose receiver arrives later through k; receiver stays null until k assigns
     * it.
     */
    constructor(firstArg: Any?, secondArg: Any?, completion: tb.c_2?, stateId: Int) : super(2, completion) {
        this.stateId = stateId
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Body 2 constructor. The cast to vb.i_2 fails at construction if the consumer is not one, not
     * later inside m.
     */
    constructor(job: o0_2, consumer: cc.e_2, completion: tb.c_2?) : super(
        2,
        completion
    ) {
        this.stateId = 2
        this.firstArg = job
        this.secondArg = consumer as vb.i_2
    }

    /**
     * Body 3 constructor. Only the channel is captured; m fills receiver and firstArg itself while
     * iterating.
     */
    constructor(channel: oc.c_2, completion: tb.c_2?) : super(2, completion) {
        this.stateId = 3
        this.secondArg = channel
    }

    /**
     * Every branch does the same thing: it builds a fresh instance through k and starts it with
     * Unit. This instance only serves as a template, and f never changes its label.
     */
    override fun f(a: Any?, b: Any?): Any? {
        return when (stateId) {
            0 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            1 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            2 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            3 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            4 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            5 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            6 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            7 -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
            else -> ((k(a, b as tb.c_2) as MultiStateCoroutine).m(Unit))
        }
    }

    /**
     * Bodies 0, 1, 3 and 5 ignore value. For example, invoking body 7 with a scope S gives a new
     * instance whose receiver is S, with firstArg and secondArg copied from this one.
     */
    override fun k(value: Any?, completion: tb.c_2): tb.c_2 {
        return when (stateId) {
            0 -> MultiStateCoroutine(
                receiver,
                firstArg,
                secondArg,
                completion,
                0
            )

            1 -> MultiStateCoroutine(
                receiver,
                firstArg,
                secondArg,
                completion,
                1
            )

            2 -> {
                val coroutine = MultiStateCoroutine(
                    firstArg as o0_2, secondArg as cc.e_2, completion
                )
                coroutine.receiver = value
                coroutine
            }

            3 -> MultiStateCoroutine(
                secondArg as oc.c_2, completion
            )

            4 -> {
                val coroutine = MultiStateCoroutine(
                    firstArg, secondArg, completion, 4
                )
                coroutine.receiver = value
                coroutine
            }

            5 -> MultiStateCoroutine(
                receiver,
                firstArg,
                secondArg,
                completion,
                5
            )

            6 -> {
                val coroutine = MultiStateCoroutine(
                    firstArg, secondArg, completion, 6
                )
                coroutine.receiver = value
                coroutine
            }

            7 -> {
                val coroutine = MultiStateCoroutine(
                    firstArg, secondArg, completion, 7
                )
                coroutine.receiver = value
                coroutine
            }

            else -> {
                val coroutine = MultiStateCoroutine(
                    firstArg, secondArg, completion, 8
                )
                coroutine.receiver = value
                coroutine
            }
        }
    }

    /**
     * On the first run label is 0 and result is Unit. On a resume, result carries the outcome of
     * the call that suspended, and each branch passes it to df.b before it reads anything else.
     */
    override fun m(result: Any?): Any? {

        when (stateId) {
            0 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        val flow = receiver as e1.f_2
                        val collector = firstArg as e1.e_2
                        // label is set before the call, so if the call suspends, the resume enters
                        // branch 1 and goes straight to the step below.
                        label = 1
                        if (flow.a(
                                collector,
                                this
                            ) === suspended
                        ) return suspended
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached whether collection returned directly or after a resume. A null secondArg
                // skips the call.
                val cancel = secondArg as mc.c0_2?
                cancel?.a()
                return Unit
            }

            1 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        val flow = receiver as v_2
                        val collector = firstArg as d1.e_2
                        val packedValue = (secondArg as x2.j).c
                        label = 1
                        // The v_2 continuation gets this as its completion, along with the
                        // collector and field c of secondArg. This body reports whatever it
                        // returns, with any value other than the suspended marker mapped to Unit.
                        val cont = v_2(flow.c0, this)
                        cont.a0 = collector
                        cont.b0 = packedValue
                        return if (cont.m(Unit) === suspended) {
                            suspended
                        } else {
                            Unit
                        }
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            2 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                val scope: mc.s_2
                when (label) {
                    0 -> {
                        df.b(result)
                        scope = receiver as mc.s_2
                        val job = firstArg as o0_2
                        // The scope is stored in receiver so branch 1 can reload it after a resume
                        // from job.p.
                        this.receiver = scope
                        label = 1
                        // The block below runs only after job.p has returned without suspending,
                        // or after this has been resumed from it.
                        if (job.p(this) === suspended) {
                            return suspended
                        }
                    }

                    1 -> {
                        scope = receiver as mc.s_2
                        df.b(result)
                    }

                    2 -> {
                        df.b(result)
                        return Unit
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val block = secondArg as vb.i_2
                // receiver is cleared once the scope has been read. Label 2 makes a later resume
                // return Unit without running the block again.
                this.receiver = null
                label = 2
                if ((block as cc.e_2).f(
                        scope,
                        this
                    ) === suspended
                ) return suspended
                return Unit
            }

            3 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                // On a resume, result is the answer from iterator.b, so it becomes the loop
                // condition directly.
                var hasNext: Any? = result
                var iterator: oc.b_2? = null
                val channel: oc.p_2
                if (label != 0) {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    iterator = firstArg as oc.b_2
                    channel = receiver as oc.p_2
                } else {
                    df.b(result)
                    channel = secondArg as oc.c_2
                }
                try {
                    // On the first run the iterator is created here. Channel and iterator are
                    // written to fields before every iterator.b call so a resume at label 1 can
                    // rebuild both.
                    if (iterator == null) {
                        iterator = oc.b_2(channel as oc.c_2)
                        this.receiver = channel
                        firstArg = iterator
                        label = 1
                        hasNext = iterator.b(this)
                        if (hasNext === suspended) return suspended
                    } else {
                        df.b(result)
                    }
                    // Each pass calls iterator.c and discards its value, then clears the p1_2.b
                    // flag.
                    while (hasNext as Boolean) {
                        iterator.c()
                        val sent = p1_2.b
                        sent.set(false)
                        // The field read and its h() call share the c2.p_2.c lock, while
                        // c2.p_2.a() runs only after that lock is released.
                        val changed = synchronized(c2.p_2.c) {
                            val modified = c2.p_2.j.h
                            modified != null && modified.h()
                        }
                        if (changed) {
                            c2.p_2.a()
                        }
                        this.receiver = channel
                        firstArg = iterator
                        label = 1
                        hasNext = iterator.b(this)
                        if (hasNext === suspended) return suspended
                    }
                } catch (throwable: Throwable) {
                    // A failed consumer cancels the channel with its failure as the cause.
                    var cause = throwable as? CancellationException
                    // Example: a plain IOException from the loop is wrapped in a new
                    // CancellationException with the IOException as its cause. A
                    // CancellationException is passed through as it is. In both cases the original
                    // throwable is rethrown after channel.a.
                    if (cause == null) {
                        cause = CancellationException("Channel was consumed, consumer had failed")
                        cause.initCause(throwable)
                    }
                    channel.a(cause)
                    throw throwable
                }
                // When the loop ends because iterator.b answered false, null is passed to
                // channel.a in place of a cause.
                channel.a(null)
                return Unit
            }

            4 -> {
                val nativePath = firstArg as String
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                // The stream is closed when copying ends, with the failure if there was one.
                val stream: Closeable
                when (label) {
                    0 -> {
                        df.b(result)
                        val collector = receiver as pc.f_2
                        val file = File(nativePath)
                        // A missing file raises mb.o_2 with the path before any stream exists, so
                        // there is nothing to hand to c1_2.a.
                        if (!file.exists()) throw mb.o_2(nativePath, null)
                        val fis = FileInputStream(file)
                        stream = fis
                        val channelWriter = secondArg as mb.a0_2
                        try {
                            val channelContext = kb.g_2(collector, null, 1)
                            // receiver held the collector only until here. It now holds the stream
                            // so branch 1 can reach it after a resume.
                            receiver = stream
                            label = 1
                            // DEFAULT_BUFFER_SIZE is the Kotlin standard library's default I/O
                            // buffer size.
                            if (ae.c(
                                    fis, channelWriter, DEFAULT_BUFFER_SIZE,
                                    channelContext, this
                                ) === suspended
                            ) return suspended
                        } catch (throwable: Throwable) {
                            c1_2.a(stream, throwable)
                            throw throwable
                        }
                    }

                    1 -> {
                        stream = receiver as Closeable
                        try {
                            // A failure delivered through result surfaces inside this try, so the
                            // stream still reaches c1_2.a together with that failure.
                            df.b(result)
                        } catch (throwable: Throwable) {
                            c1_2.a(stream, throwable)
                            throw throwable
                        }
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                c1_2.a(stream, null)
                return Unit
            }

            5 -> {
                val call = secondArg as PluginCall
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                val type: Any?
                when (label) {
                    0 -> {
                        df.b(result)
                        val controller = (receiver as FilesystemPlugin).getController()
                        val directory = firstArg as mb.h0_2
                        label = 1
                        // controller.d is handed the directory. Its direct result, or the value
                        // unwrapped from result after a resume, is the outcome checked below.
                        val parsed = controller.d(directory, this)
                        if (parsed === suspended) return suspended
                        type = parsed
                    }

                    1 -> {
                        df.b(result)
                        // After a resume, result is an ob.i_2 and its field V holds the outcome.
                        type = (result as ob.i_2).V
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Any outcome that is not an ob.h_2 is cast to mb.g0_2 and its b() value is sent
                // through ze.b. An ob.h_2 skips this branch.
                if (type !is ob.h_2) {
                    val value = type as mb.g0_2
                    ze.b(
                        call,
                        ye.a(value.b()),
                        2
                    )
                }
                // Runs for every outcome. When ob.i_2.a returns null, the call gets only the
                // answer sent above. Otherwise the exception is reported with the call's method
                // name.
                val exception = ob.i_2.a(type)
                if (exception != null) {
                    val method = call.methodName
                    ze.a(
                        call,
                        we.a(method, exception)
                    )
                }
                return Unit
            }

            6 -> {
                // receiver is read before the label check so the first run captures it. It is then
                // cleared before the block is called.
                val value = receiver as mb.g0_2?
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        val block = firstArg as cc.f_2
                        val other = secondArg as mb.g0_2?
                        receiver = null
                        label = 1
                        // block.d gets secondArg first and the receiver second.
                        if (block.d(
                                other,
                                value,
                                this
                            ) === suspended
                        ) return suspended
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            7 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        val scope = receiver as mc.s_2
                        val flow = firstArg as pc.f_2
                        val channelFlow = secondArg as qc.f_2
                        val context = channelFlow.V
                        val capacity = channelFlow.W
                        // Example: a capacity of -3 reaches oc.j.a as -2, while any other value,
                        // such as 64, passes unchanged.
                        val finalCapacity = if (capacity == -3) -2 else capacity
                        val onBufferOverflow = channelFlow.X
                        val start = mc.t_2.ATOMIC
                        val undispatchedCompletion = qc.e_2(channelFlow, null, 0)
                        val channel = oc.j.a(
                            finalCapacity,
                            4,
                            onBufferOverflow
                        )
                        val combinedContext =
                            mc.u_2.f(
                                scope.c(),
                                context,
                                true
                            )
                        val dispatcher = mc.b0_2.a
                        // If the combined context is not mc.b0_2.a and has no entry under
                        // tb.d_2.V, mc.b0_2.a is added with k; otherwise the combined context is
                        // used as it is.
                        val newContext =
                            if (combinedContext !== dispatcher &&
                                combinedContext.g(tb.d_2.V) == null
                            ) {
                                combinedContext.k(dispatcher)
                            } else {
                                combinedContext
                            }

                        val newChannel =
                            oc.n_2(newContext, channel)
                        // The new channel is started with itself and the qc.e_2 completion before
                        // pc.a0_2.e is given the flow. label becomes 1 only after this start.
                        newChannel.a0(start, newChannel, undispatchedCompletion)
                        label = 1
                        // The suspended marker passes through, and any other outcome becomes Unit.
                        return if (pc.a0_2.e(
                                flow,
                                newChannel,
                                true,
                                this
                            ) === suspended
                        ) suspended else Unit
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            else -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        // receiver is the scope that k assigned from the invocation; tracker and
                        // binding are the captured values.
                        val scope = receiver as mc.s_2
                        val tracker = firstArg as k1_2
                        val binding = secondArg as p0_2
                        label = 1
                        // The call's result is not used; this step always reports suspension.
                        tracker.d(scope, binding, this)
                        return suspended
                    }

                    // A resume at label 1 is the only path by which this body returns Unit.
                    1 -> {
                        df.b(result)
                        return Unit
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
    }
}
