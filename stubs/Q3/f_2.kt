/* Stand-in for the pair builder of the Kotlin runtime (a key and its value): kotlin.Pair. */
package Q3

typealias f_2<A, B> = Pair<A, B>
