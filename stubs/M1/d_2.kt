/* Stand-in for the scheduler's work scheduler (a part L1.b_2 is built with); the code only hands it on. */
package M1

interface d_2
