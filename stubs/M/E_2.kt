/* Stand-in for the camera library's processing surface. */
package M

interface E_2
