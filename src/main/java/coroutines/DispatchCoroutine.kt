/*
 * Bundles seven suspend lambda bodies, with stateId choosing the body: collecting flows into given
 * collectors, watching a session flow for a view and clearing the view's composition-context tag
 * afterwards, emitting into a mutable flow, collecting a holder's flow, driving an animator to
 * zero, and collecting a flow into a wrapped collector. f casts its arguments to a scope and a
 * continuation, lets k build a fresh instance that carries receiver and firstArg, and runs m on it
 * with Unit. m uses label as the resume point. Each body returns the suspended marker while
 * waiting and passes the resumed result to df.b before it finishes.
 */
package coroutines

import android.view.View

import app.lore.reader.R

import e3.u1_2
import e3.v2_2
import e3.z2_2

import e8.df

import s1.l1_2

// Several suspend lambdas share this class; stateId selects the body that runs.
class DispatchCoroutine : vb.i_2, cc.e_2 {
    /**
     * Only the holder constructor sets 4; the general constructor takes the value it is given, and
     * k copies it unchanged.
     */
    val stateId: Int
    var label: Int = 0
    /**
     * For body 4 this is the scope that k supplies. Every other body captures it at construction.
     */
    var receiver: Any? = null
    val firstArg: Any?

    constructor(receiver: Any?, firstArg: Any?, completion: tb.c_2?, stateId: Int) : super(2, completion) {
        this.stateId = stateId
        this.receiver = receiver
        this.firstArg = firstArg
    }

    /**
     * Body 4 constructor. receiver stays null until k assigns the invocation's scope.
     */
    constructor(holder: m1.a_2, completion: tb.c_2?) : super(2, completion) {
        this.stateId = 4
        this.firstArg = holder
    }

    /**
     * These casts throw ClassCastException before any body runs if the arguments are not an mc.s_2
     * and a tb.c_2.
     */
    override fun f(a: Any?, b: Any?): Any? {
        a as mc.s_2
        b as tb.c_2
        return when (stateId) {
            0 -> (k(a, b) as DispatchCoroutine).m(Unit)
            1 -> (k(a, b) as DispatchCoroutine).m(Unit)
            2 -> (k(a, b) as DispatchCoroutine).m(Unit)
            // m's return value is discarded here.
            3 -> {
                (k(a, b) as DispatchCoroutine).m(Unit)
                ub.a_2.COROUTINE_SUSPENDED
            }
            4 -> (k(a, b) as DispatchCoroutine).m(Unit)
            5 -> (k(a, b) as DispatchCoroutine).m(Unit)
            else -> (k(a, b) as DispatchCoroutine).m(Unit)
        }
    }

    /**
     * Copies receiver and firstArg into a new instance with the given completion. Only body 4 uses
     * value, taking it as the new receiver.
     */
    override fun k(value: Any?, completion: tb.c_2): tb.c_2 {
        return when (stateId) {
            0 -> DispatchCoroutine(receiver, firstArg, completion, 0)
            1 -> DispatchCoroutine(receiver, firstArg, completion, 1)
            2 -> DispatchCoroutine(
                receiver,
                firstArg,
                completion,
                2
            )

            3 -> DispatchCoroutine(
                receiver,
                firstArg,
                completion,
                3
            )

            4 -> {
                val coroutine = DispatchCoroutine(firstArg as m1.a_2, completion)
                coroutine.receiver = value
                coroutine
            }

            5 -> DispatchCoroutine(
                receiver,
                firstArg,
                completion,
                5
            )

            else -> DispatchCoroutine(
                receiver,
                firstArg,
                completion,
                6
            )
        }
    }

    override fun m(result: Any?): Any? {

        when (stateId) {
            0 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        val sharedFlow = receiver as e1.f_2
                        val collector = firstArg as e1.c_2
                        // label is set before the call so a resume goes straight to the final
                        // Unit.
                        label = 1
                        if (sharedFlow.a(
                                collector, this
                            ) === suspended
                        ) return suspended
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            1 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        val flow = receiver as e1.f_2
                        val collector = firstArg as e1.d_2
                        label = 1
                        if (flow.a(
                                collector, this
                            ) === suspended
                        ) return suspended
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            2 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                // holder and view are read before the label check because every path, normal or
                // failing, compares the view's tag owner against holder.
                val holder = receiver as l1_2
                val view = firstArg as View
                // Once this finishes, the view drops its composition context if it still points here.
                when (label) {
                    0 -> {
                        df.b(result)
                        try {
                            val sessionFlow =
                                holder.t
                            // A new pc.g0_2 is built on each first run and passed with holder.t to
                            // pc.a0_2.f.
                            val compositionFlow = pc.g0_2(2, null, 1)
                            label = 1
                            val collectResult = pc.a0_2.f(
                                sessionFlow, compositionFlow, this
                            )
                            if (collectResult === suspended) return suspended
                        } catch (throwable: Throwable) {
                            // The tag is cleared only while z2_2.b(view) still returns this
                            // holder, so a view already pointing at another context keeps it. The
                            // failure is then rethrown.
                            if (z2_2.b(view) === holder) view.setTag(
                                R.id.androidx_compose_ui_view_composition_context,
                                null
                            )
                            throw throwable
                        }
                    }
                    1 -> try {
                        df.b(result)
                    } catch (throwable: Throwable) {
                        // The same check applies when the resumed result carries a failure.
                        if (z2_2.b(view) === holder) view.setTag(
                            R.id.androidx_compose_ui_view_composition_context,
                            null
                        )
                        throw throwable
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Normal completion clears the tag under the same ownership check.
                if (z2_2.b(view) === holder) view.setTag(
                    R.id.androidx_compose_ui_view_composition_context,
                    null
                )
                return Unit
            }

            3 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                if (label != 0) {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    df.b(
                        result
                    )
                } else {
                    df.b(result)
                    val mutator: pc.e_2 = receiver as pc.i0_2
                    // receiver is used as a pc.e_2. The element passed to g is a v2_2 built from 0
                    // and firstArg.
                    val element = v2_2(0, firstArg as u1_2)
                    label = 1
                    val emitted = mutator.g(element, this)
                    if (emitted === suspended) return suspended
                }
                // Reached both when g returns directly and after a resume at label 1. This body
                // therefore never returns normally: it always ends by throwing a6.c_2.
                throw a6.c_2()
            }

            4 -> {
                return if (label != 0) {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    df.b(
                        result
                    )
                    Unit
                } else {
                    df.b(
                        result
                    )
                    val scope = receiver as mc.s_2
                    val holder = firstArg as m1.a_2
                    val flow = holder.j0.a
                    // The m1.g_2 collector is built from the holder and the scope that k supplied.
                    val collector = m1.g_2(0, holder, scope)
                    label = 1
                    // The call's result is not used; this step always reports suspension.
                    pc.z_2.j(flow, collector, this)
                    ub.a_2.COROUTINE_SUSPENDED
                }
            }

            5 -> {
                val suspended = ub.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        df.b(result)
                        // Field c of the receiver is cast to b1.d_2 and passed to b1.d_2.b with a
                        // target of 0f and firstArg as the collector.
                        val animator = (receiver as da.i_2).c as b1.d_2
                        val targetScroll = 0f
                        val collector = firstArg as b1.h_2
                        label = 1
                        if (b1.d_2.b(
                                animator, targetScroll, collector, this
                            ) === suspended
                        ) return suspended
                    }

                    1 -> df.b(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }

            else -> {
                return if (label != 0) {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    df.b(
                        result
                    )
                    Unit
                } else {
                    df.b(
                        result
                    )
                    // Reads field a of the receiver and wraps firstArg in a v2_2 built with 1,
                    // where body 3 builds one with 0.
                    val flow = (receiver as e1.f_2).a
                    val collector = v2_2(
                        1, firstArg as c2.u_2
                    )
                    label = 1
                    // The call's result is not used; this step always reports suspension.
                    pc.z_2.j(
                        flow, collector,
                        this
                    )
                    ub.a_2.COROUTINE_SUSPENDED
                }
            }
        }
    }
}
