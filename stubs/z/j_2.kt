/* Stand-in for the camera library's session config: a is looked up for quirks, i is passed on to the session. */
package z

class j_2(val a: Any?, val i: Any?)
