package com.zalvidor.cs.network; parcelable ConnectionState;
