package com.heytap.mcssdk.e;

import com.heytap.mcssdk.h.f_2;

import java.util.List;

/** Stand-in for the Heytap push SDK's callback interface (shortened name b). */
public interface b {
    void a(int i, List<f_2> list);

    void b(int i);

    void c(int i, int i1);

    void d(int i, int i1);

    void e(int i, List<f_2> list);

    void f(int i, List<f_2> list);

    void g(int i, List<f_2> list);

    void h(int i, List<f_2> list);

    void i(int i, List<f_2> list);

    void j(int i, List<f_2> list);

    void k(int i, List<f_2> list);

    void l(int i, String s);

    void m(int i, List<f_2> list);

    /** The register answer: the push token. */
    void n(int i, String msg);
}
