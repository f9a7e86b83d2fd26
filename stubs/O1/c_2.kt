/* Stand-in for the scheduler's guard (a part L1.b_2 is built with); the code only hands it on. */
package O1

interface c_2
