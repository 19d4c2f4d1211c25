package com.fenrotec.floatview;

// SKELETON (issue 18 fills it)
public class FloatView {
}
