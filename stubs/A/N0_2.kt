/* Stand-in for the camera library's capture session. */
package A

interface N0_2
