/*
 * String constants for the action part of statistics events, held in a named companion so Java
 * callers see them as static fields of EventAction.
 */
package com.syridor.base.statistics

class EventAction {
    companion object EventActionCompanion {
        const val show="show"
        const val click="click"
        const val arrive="arrive"
        const val request="request"
        const val load="load"
        const val preview="preview"
        const val skip="skip"
        const val finish="finish"
        const val kill="kill"
        const val quit="quit"
        const val scroll="scroll"
        const val replace="replace"
        const val allow="allow"
        const val deny="deny"
        const val compose="compose"
        const val timeout="timeout"
        /**
         * The identifier differs from the value, which is sent as switch.
         */
        const val switchAction="switch"
        const val close="close"
        const val adjust="adjust"
        const val download="download"
    }
}
