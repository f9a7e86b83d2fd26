/* Stand-in for the camera library's dual-surface output made for an output edge, with its two surface specs. */
package W

class i_2(val output: l_2, val edge: l_2.Edge, val rotation: Any?, val primary: G.i_2, val secondary: G.i_2)
