/* Stand-in for the camera library's CameraX instance; d is the executor its init runs on. */
package G

import java.util.concurrent.Executor

class A_2(val d: Executor)
