package com.cyredex.aaspeakersfree.ui.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * The player screen.
 */
class PlayerActivity : AppCompatActivity()
