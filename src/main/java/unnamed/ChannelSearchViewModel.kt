package unnamed

/** The channel search's channels (ChannelSearchFragment): every channel, as the custom guide loads them. */
typealias ChannelSearchViewModel = GuideViewModel
