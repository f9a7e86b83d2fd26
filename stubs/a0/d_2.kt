/* Stand-in for the camera library's stream sharing use case (the type 1 target class). */
package a0

class d_2
