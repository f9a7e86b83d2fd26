/* Stand-in for the camera library's surface spec of a dual-surface output: its settings and the surface, if any. */
package G

class i_2(val a: Any?, val b: Any?, val surface: M.E_2?, val d: Any?, val e: Any?)
