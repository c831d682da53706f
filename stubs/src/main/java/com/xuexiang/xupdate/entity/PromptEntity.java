// Stand-in for the XUpdate library: the look of the update prompt, handed to the prompter (the app's prompter builds its own).
package com.xuexiang.xupdate.entity;

/**
 * Empty here, while XUpdate's PromptEntity holds the prompt's colours, images and size.
 */
public class PromptEntity {
}
