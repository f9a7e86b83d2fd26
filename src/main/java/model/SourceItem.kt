package model

/** An item to be mapped before it goes to a sink; holds its value. */
class SourceItem(@JvmField val value: Any?)
