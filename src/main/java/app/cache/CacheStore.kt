package app.cache

import app.bluetooth.PruningQueue

// A cache whose items are pruned through its queue.
class CacheStore(val queue: PruningQueue)
