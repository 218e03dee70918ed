package com.w6s.handyfloat.enums

/** Which screen edge a floating view snaps to, and the edge it ended on. */
enum class SeamMode {
    Left, Right, Top, Bottom, AutoHorizontal, AutoVertical, AutoSize,
    ResultLeft, ResultRight, ResultTop, ResultBottom, ResultSide, ResultHorizontal, ResultVertical
}
