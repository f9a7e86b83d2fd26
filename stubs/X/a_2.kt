/* Stand-in for the camera library's dual output config: a and b the primary and secondary out configs. */
package X

class a_2(val a: Out, val b: Out) {
    class Out(val c: Any?, val d: Any?, val f: Any?, val g: Any?)
}
