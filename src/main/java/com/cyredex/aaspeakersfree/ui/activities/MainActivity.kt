package com.cyredex.aaspeakersfree.ui.activities

import androidx.appcompat.app.AppCompatActivity

/** Placeholder until the main screen is merged from main. */
class MainActivity : AppCompatActivity()
