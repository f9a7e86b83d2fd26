/* Stand-in for the Flutter engine's handler type that obtainHandler hands out. */
package C3

interface m_2
