/* Stand-in for the dependency library's provider under its second name (see P3.a_2). */
package A0

typealias n_2 = P3.a_2
