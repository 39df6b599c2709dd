package com.norrimex.api.models

/**
 * Paging links of a list reply; nothing reads its fields.
 */
class LinksModel
