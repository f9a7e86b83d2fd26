/* Stand-in for the scheduler's event store (a part L1.b_2 is built with); the code only hands it on. */
package N1

interface c_2
