/* Stand-in for the Flutter engine's method call handler (MethodCallHandler). */
package C3

interface n_2 {
    fun o(call: A.k0_2, result: B3.s_2)
}
