/* Stand-in for the scheduler's registry (a part L1.b_2 is built with); the code only hands it on. */
package I1

interface f_2
